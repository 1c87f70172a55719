// Stand-in for androidx.viewbinding:viewbinding, which Maven Central does not serve (8.0.0 to
// 8.5.0 all refused): the interface every generated binding class implements.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {

    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
