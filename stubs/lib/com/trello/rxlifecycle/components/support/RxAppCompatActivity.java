// Stand-in for com.trello:rxlifecycle-components 1.0, whose RxAppCompatActivity is built on the
// old support library: the same base class on androidx. The app uses none of its lifecycle
// streams, so it adds nothing to AppCompatActivity.
package com.trello.rxlifecycle.components.support;

import androidx.appcompat.app.AppCompatActivity;

public abstract class RxAppCompatActivity extends AppCompatActivity {
}
