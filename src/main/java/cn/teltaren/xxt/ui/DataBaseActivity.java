/*
 * Base activity that owns one progress dialog per screen, created in onCreate, and gives
 * subclasses helpers to show it, close it and change whether it can be cancelled.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;

import cn.teltaren.xxt.view.CustomProgressDialog;

public class DataBaseActivity extends XXTBaseActivity{
    //进度打开显示dialog
    private CustomProgressDialog progressDialog;
    
    private void initViews() {
    	progressDialog = new CustomProgressDialog(this);

    }
    
    /**
     * Does nothing once the activity is finishing or when no dialog is showing, so repeated calls
     * are harmless.
     */
    public void closeProgressDialog() {
	    if (!isFinishing()) {
	        if (progressDialog != null && progressDialog.isShowing()) {
	        	progressDialog.dismiss();
	        }
	    }
    }
    
    public boolean isProgressDialogShowing() {
    	return progressDialog != null && progressDialog.isShowing();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	initViews();
    }

    /**
     * Each call sets cancelable back to false, undoing an earlier setDialogCancelable(true);
     * cancel-on-touch-outside is disabled only when the dialog is created here.
     */
    public void showProgressDialog(String message) {
    	if(progressDialog == null) {
    		progressDialog = new CustomProgressDialog(this);
		    progressDialog.setCanceledOnTouchOutside(false);
    	}
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
	    progressDialog.show();
	}
    
    public void setDialogCancelable(boolean canCancelable) {
    	if(progressDialog != null) {
    		progressDialog.setCancelable(canCancelable);
    	}
	}
    /**
     * Same as setDialogCancelable(true).
     */
    public void  setPogressDialogCancelable(){
    	if(progressDialog != null) {
    		progressDialog.setCancelable(true);
    	}
    }
}
