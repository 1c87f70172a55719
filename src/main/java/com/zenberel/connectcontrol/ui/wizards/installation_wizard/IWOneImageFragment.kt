package com.zenberel.connectcontrol.ui.wizards.installation_wizard

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.view.Gravity
import android.view.View
import com.zenberel.connectcontrol.databinding.FragmentIwOneImageBinding
import com.zenberel.connectcontrol.model.installation_wizards.IWOneImage
import com.zenberel.connectcontrol.ui.common.BaseBindingFragment
import java.util.regex.Pattern
import org.xml.sax.XMLReader

/**
 * A screen with a title, image and a description
 */
class IWOneImageFragment : BaseBindingFragment<FragmentIwOneImageBinding>(FragmentIwOneImageBinding::inflate) {

    /**
     * Set only through setItem and not kept in the fragment arguments. When it is null,
     * onViewCreated binds nothing.
     */
    private var item: IWOneImage? = null

    companion object {
        fun newInstance(item: IWOneImage?): IWOneImageFragment {
            val fragment = IWOneImageFragment()
            fragment.setItem(item)
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bind data to the UI elements
        item?.let { item ->
            binding.titleTextView.text = item.title
            binding.imageView.setImageDrawable(item.image)
            binding.descriptionTextView.gravity = Gravity.NO_GRAVITY
            // The description goes through replaceHtmlTags first, so list markup is already turned
            // into line breaks and markers before Html.fromHtml parses it.
            binding.descriptionTextView.text = Html.fromHtml(replaceHtmlTags(item.description))
        }
    }

    fun setItem(item: IWOneImage?) {
        this.item = item
    }

    inner class MyTagHandler : Html.TagHandler {
        var parent: String? = null //I need this to know what list the item is from
        var first = true
        var index = 1 //to keep the number of the ordered list item

        override fun handleTag(
            opening: Boolean,
            tag: String,
            output: Editable,
            xmlReader: XMLReader
        ) {
            if (tag == "ul") {
                parent = "ul"
            } else if (tag == "ol") {
                parent = "ol"
            }

            if (tag == "li") {
                if (parent == "ul") {
                    if (first) {
                        output.append("\n\t•")
                        first = false
                    } else {
                        first = true
                    }
                } else {
                    if (first) {
                        output.append("\n\t$index. ")
                        first = false
                        index++
                    } else {
                        first = true
                    }
                }
            }
        }
    }

    /**
     * Transform the raw HTML into a better format
     */
    private fun replaceHtmlTags(document: String): String {
        // Only the first ul or ol block is rewritten, and any later list stays as it was. For
        // example, "<ol><li>A</li><li>B</li></ol>" becomes "<br/>\t1. A<br/>\t2. B<br/><br/>".
        var result = document

        // Regex that captures html lists
        val patternList = Pattern.compile("(?s)\\<(ul|ol)\\>(.*?)\\</\\1\\>")
        // The backreference makes the closing tag match the opening one, and the lazy group stops
        // at the first such close. (?s) lets a list span several lines. Group 1 is ul or ol, and
        // group 2 is the inner items.
        val matcher = patternList.matcher(document)

        // If the document contains a list
        if (matcher.find(0)) {
            val startList = matcher.start(2)
            val endList = matcher.end(2)
            // Group 1 is always two characters, so this is its whole text.
            val typeList = document.substring(matcher.start(1), matcher.start(1) + 2)
            var oldList = document.substring(startList, endList)
            var i = 0

            // Iterate through all of the <li> occurences and write <br/> before
            var liIndex = oldList.indexOf("<li>")

            // Each pass turns exactly one literal "<li>" into a marker, so the loop ends. An "<li"
            // carrying attributes is neither counted nor replaced.
            while (liIndex != -1) {
                i++
                var endIndex = oldList.indexOf("</li", liIndex)
                // When there is no closing tag after the item, the end falls back to the first
                // "<li" in the text, which can leave the item span empty.
                if (endIndex == -1) {
                    endIndex = oldList.indexOf("<li", 0)
                }

                // Indent the line breaks inside the list item
                if (liIndex != -1 && endIndex != -1) {
                    val beforeLi = oldList.substring(0, liIndex)
                    val li = oldList.substring(liIndex, endIndex)
                    // This runs before the marker is inserted, so the marker's own <br/> is not
                    // indented. Earlier items lie before liIndex and keep their breaks.
                    val liModified = li.replace("\\<br/?\\>".toRegex(), "<br/>\t&nbsp;")
                    val afterLi = oldList.substring(endIndex, oldList.length)
                    oldList = beforeLi + liModified + afterLi
                }

                // Add bullets or numbers on each new <li> occurence
                if (typeList == "ol") {
                    oldList = oldList.replaceFirst("\\<li\\>".toRegex(), "<br/>\t$i. ")
                } else {
                    oldList = oldList.replaceFirst("\\<li\\>".toRegex(), "<br/>\t• ")
                }

                // Double check the index of the first <li>
                liIndex = oldList.indexOf("<li>")
            }

            // Remove all of the remaining </li>'s
            oldList = oldList.replace("\\</li\\>".toRegex(), "")

            // start() and end() cover the whole match including the ul or ol tags, so those tags
            // are dropped from the result.
            val beforeList = document.substring(0, matcher.start())
            val afterList = document.substring(matcher.end(), document.length)

            result = beforeList + oldList + "<br/><br/>" + afterList

            matcher.start()
        }
        return result
    }
}
