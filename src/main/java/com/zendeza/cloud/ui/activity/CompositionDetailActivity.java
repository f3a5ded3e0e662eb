/*
 * Hosts CompositionDetailFragment in a single container. The fragment reads the composition and
 * the user through the CompositionDetailCallback methods, and it reports favourite and loading
 * changes back to them.
 */
package com.zendeza.cloud.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.Composition;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.ui.CloudActivity;
import com.zendeza.cloud.ui.fragment.CompositionDetailFragment;

/** One composition (passed as "args-compo-data"), which the user can add to the favourites. */
public class CompositionDetailActivity extends CloudActivity implements CompositionDetailFragment.CompositionDetailCallback {

    private Composition composition;
    private boolean favorite;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // The composition is read from the intent on every creation, including recreation, so
        // getComposition is set whenever the fragment asks; it is null if the extra is missing.
        composition = (Composition) getIntent().getSerializableExtra("args-compo-data");
        // The user passed in the intent is assigned before loadCurrentUser is called.
        currentUser = getIntent().getParcelableExtra("extra-args-user");
        loadCurrentUser();
        // The fragment is added only on first creation; after recreation the restored fragment is
        // reused instead of being stacked twice.
        if (savedInstanceState == null) {
            beginFragmentTransaction().replace(R.id.container, CompositionDetailFragment.newInstance(),
                    "CompositionDetailFragment").commit();
        }
    }

    @Override
    public Composition getComposition() {
        return composition;
    }

    @Override
    public User getCloudUser() {
        return currentUser;
    }

    @Override
    public void updateFavoriteState(boolean favorite) {
        // Keeps the last state the fragment reported; the same holds for loading below.
        this.favorite = favorite;
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        this.loading = loading;
    }
}
