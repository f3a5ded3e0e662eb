/*
 * Gives every SDK fragment shared lifecycle plumbing. onCreate builds a UiHandler whose Handler is
 * used for posted work, and onResume and onDestroy switch that handler active and inactive. A
 * visible fragment's resume and pause are forwarded to onFragmentResume and onFragmentPause. A
 * FragmentTask registers itself in pendingTasks when constructed and unregisters when run, so
 * isExecuting reports outstanding tasks and cancelPendingTasks pulls them from MainThreadRunner's
 * queue. Context, preference, view lookup and keyboard helpers round it out.
 */
package com.zendeza.cloud.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zendeza.common.BaseApplication;
import com.zendeza.common.ContextOwner;
import com.zendeza.common.PreferencesOwner;
import com.zendeza.common.content.UiHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of every fragment of the SDK. Fragments are shown and hidden inside their activity, so
 * they are told when they come back (onFragmentResume), are covered (onFragmentPause) and when
 * back is pressed (onFragmentBackPressed; by default the activity goes back).
 */
public class BaseFragment extends Fragment implements PreferencesOwner, ContextOwner, UiHandler.Callback {

    /** Work posted for later that is dropped once the fragment is gone or cancels it. */
    public abstract static class FragmentTask implements Runnable {
        private final String name;
        private final BaseFragment owner;

        public FragmentTask(String name, BaseFragment owner) {
            this.name = name;
            this.owner = owner;
            // Registering in the constructor makes a task count as pending from creation, even
            // before it is posted; only run or cancelPendingTasks takes it out again.
            owner.pendingTasks.add(this);
        }

        public abstract void execute();

        @Override
        public final void run() {
            // The task leaves the set before execute, so the set never holds a task that has
            // already run. If the fragment is no longer added, the work is dropped without
            // running.
            owner.pendingTasks.remove(this);
            if (owner.isAdded()) {
                execute();
            }
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * cancelPendingTasks removes these only from MainThreadRunner's queue, then empties the set.
     */
    private final Set<FragmentTask> pendingTasks = new HashSet<FragmentTask>();

    protected UiHandler helper;

    protected Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // helper and handler exist only after onCreate, so onActivityBackPressed, which posts on
        // handler, needs onCreate to have run.
        helper = new UiHandler(this);
        handler = helper.getHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is made inactive only in onDestroy, not in onPause, so it stays active while
        // the fragment is paused.
        helper.setActive(true);
        // A hidden fragment is not on top, so the lifecycle resume is not forwarded to it; onPause
        // applies the same check.
        if (!isHidden()) {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onFragmentPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.setActive(false);
        // Cancelling on destroy keeps queued tasks from running after the fragment is gone.
        cancelPendingTasks();
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    public Context getApplicationContext() {
        return BaseApplication.getInstance().getApplicationContext();
    }

    @Override
    public SharedPreferences getPreferences() {
        return BaseApplication.getInstance().getPreferences();
    }

    public FragmentManager getSupportFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    /**
     * Returns null before the view is created or after it is destroyed; the unchecked cast means a
     * view of another type fails with ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    protected <T extends View> T findTypedView(int id) {
        return findView(id);
    }

    protected <T extends View> T findViewById(int id) {
        return findView(id);
    }

    protected <T extends View> T lookupView(int id) {
        return findView(id);
    }

    /** The fragment is shown again on top of its activity. */
    public void onFragmentResume() {
    }

    /** Another fragment covers this one. */
    public void onFragmentPause() {
    }

    /** Back was pressed while this fragment was on top; true when it was handled. */
    public boolean onFragmentBackPressed() {
        // By default back goes to the activity, so this always reports it handled.
        return onActivityBackPressed();
    }

    /**
     * Lets the activity go back (pop a fragment or finish), posted: a fragment may go back while
     * the fragment manager is still adding it (a screen with nothing to show closes at once).
     */
    public boolean onActivityBackPressed() {
        // A BaseActivity gets performBackPressed posted for later; any other activity gets
        // onBackPressed at once; with no activity nothing happens. Every path returns true.
        final FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) activity).performBackPressed();
                }
            });
            return true;
        }
        if (activity != null) {
            activity.onBackPressed();
        }
        return true;
    }

    @Override
    public boolean handleUiMessage(Message msg, int errorMsg, boolean isException) {
        // Returning false leaves every UI message unhandled unless a subclass overrides this.
        return false;
    }

    public boolean isExecuting() {
        return !pendingTasks.isEmpty();
    }

    public void cancelExecute() {
        cancelPendingTasks();
    }

    public void cancelPendingTasks() {
        // The loop only cancels and the set is cleared afterwards, because removing entries while
        // iterating the HashSet would throw ConcurrentModificationException.
        for (FragmentTask task : pendingTasks) {
            MainThreadRunner.cancel(task);
        }
        pendingTasks.clear();
    }

    public void showSoftInput(EditText editText) {
        // Focus is requested first so the input method has a focused view to attach to; a null
        // input service is skipped.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showSoftKeyboard(EditText editText) {
        showSoftInput(editText);
    }

    /** Hides the keyboard. */
    protected void hideSoftKeyboard() {
        hideSoftInput();
    }

    /** Drops the fragment's pending work (cleanUp, clearState, refreshState and releaseResources alike). */
    protected void cleanUp() {
        cancelPendingTasks();
    }

    protected void clearState() {
        cancelPendingTasks();
    }

    protected void refreshState() {
        cancelPendingTasks();
    }

    protected void releaseResources() {
        cancelPendingTasks();
    }

    /** Hides the keyboard. */
    protected void hideKeyboard() {
        hideSoftInput();
    }

    protected void hideSoftInput() {
        View view = getView();
        // Without a view, before onCreateView or after onDestroyView, there is no window token and
        // nothing is done.
        InputMethodManager imm = view == null ? null
                : (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
