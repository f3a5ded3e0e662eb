/*
 * Hosts CompositionFragment, the list of model compositions, and gives it the current user's id
 * through CompositionCallback.
 */
package com.zendeza.cloud.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.ui.fragment.CompositionFragment;

/** The model compositions a student can read and search (the composition list). */
public class CompositionEnjoyActivity extends CloudActivity implements CompositionFragment.CompositionCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        currentUser = getIntent().getParcelableExtra("extra-args-user");
        loadCurrentUser();
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            beginFragmentTransaction().replace(R.id.container, CompositionFragment.newInstance(), "CompositionFragment")
                    .commit();
        }
    }

    @Override
    public String getCloudUserId() {
        // With no user the id is an empty string rather than null; otherwise mId is turned into
        // text, so 42 becomes "42".
        User user = currentUser;
        return user == null ? "" : String.valueOf(user.mId);
    }
}
