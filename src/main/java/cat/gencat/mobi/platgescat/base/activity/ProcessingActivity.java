package cat.gencat.mobi.platgescat.base.activity;

import android.app.ProgressDialog;

/**
 * A screen that can show a modal progress message while work goes on.
 */
public abstract class ProcessingActivity extends BaseActivity {

    private ProgressDialog mProcessingDialog;

    public void showProcessingWithText(String text) {
        if (mProcessingDialog == null) {
            mProcessingDialog = new ProgressDialog(this);
            mProcessingDialog.setIndeterminate(true);
        }
        mProcessingDialog.setMessage(text);
        mProcessingDialog.show();
    }

    /**
     * Posted to the UI thread, since a response handler may call it from its own thread.
     */
    public void hideProcessing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProcessingDialog != null && mProcessingDialog.isShowing()) {
                    mProcessingDialog.dismiss();
                }
            }
        });
    }
}
