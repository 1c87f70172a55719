/*
 * Shows a wizard step with a title, an image and an HTML description, filled directly in
 * onCreateView from the OneImageContent passed to newInstance. Before the description goes to
 * Html.fromHtml, formatLists rewrites its first ul or ol block into br-separated lines prefixed by
 * a bullet or a running number. Unlike the other wizard steps shown, this one does not change the
 * host's navigation buttons.
 */
package com.zenberel.evalvecontrol.ui.wizards.installation_wizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.data.wizard.OneImageContent;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IWOneImageFragment extends BaseFragment {

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.imageView)
    ImageView imageView;

    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;

    private OneImageContent step;

    public static IWOneImageFragment newInstance(OneImageContent step) {
        IWOneImageFragment fragment = new IWOneImageFragment();
        fragment.setStep(step);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_iw_one_image, container, false);

        ButterKnife.bind(this, rootView);

        if (step != null) {
            titleTextView.setText(step.title);
            imageView.setImageDrawable(step.image);
            // Clears the gravity, so the layout's gravity for this view no longer applies.
            descriptionTextView.setGravity(Gravity.NO_GRAVITY);
            String s = formatLists(step.description);
            descriptionTextView.setText(Html.fromHtml(s));
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setStep(OneImageContent step) {
        this.step = step;
    }

    private String formatLists(String s) {
        // Text without a list block is returned unchanged.
        String result = s;
        // matches the first <ul> or <ol> block: group 1 is the list type, group 2 its content
        Pattern p = Pattern.compile("(?s)\\<(ul|ol)\\>(.*?)\\</\\1\\>");
        Matcher m = p.matcher(s);
        // Only the first list block is rewritten; any later ones pass through as they are.
        if (m.find(0)) {
            int listStart = m.start(2);
            int listEnd = m.end(2);
            // Two characters of the tag name, "ul" or "ol", which choose bullets or numbers.
            String start = s.substring(m.start(1), m.start(1) + 2);
            String list = s.substring(listStart, listEnd);
            int i = list.indexOf("<li>");
            int counter = 0;
            // Each pass rewrites the first remaining li tag, so the next indexOf finds the
            // following item. For "<ol><li>A</li><li>B</li></ol>" the list becomes "<br/>\t1.
            // A<br/>\t2. B".
            while (i != -1) {
                counter++;
                int next1 = list.indexOf("</li", i);
                if (next1 == -1) {
                    next1 = list.indexOf("<li");
                }

                if (i != -1 && next1 != -1) {
                    String part1 = list.substring(0, i);
                    String part2 = list.substring(i, next1);
                    // Line breaks inside the current item get a tab and non-breaking space after
                    // them, so wrapped lines stay indented under the item.
                    list = part1 + part2.replaceAll("\\<br/?\\>", "<br/>\t&nbsp;") + list.substring(next1, list.length());
                }
                if (start.equals("ol")) {
                    list = list.replaceFirst("\\<li\\>", "<br/>\t" + counter + ". ");
                } else {
                    list = list.replaceFirst("\\<li\\>", "<br/>\t\u2022 ");
                }
                i = list.indexOf("<li>");
            }
            list = list.replaceAll("\\</li\\>", "");
            // Drops the opening and closing list tags themselves and adds two breaks after the
            // list.
            result = s.substring(0, m.start()) + list + "<br/>" + "<br/>" + s.substring(m.end(), s.length());
            m.start();
        }
        return result;
    }
}
