/*
 * Builds its layout in onCreate, which runs during the first show(). The setters find the views by
 * id, so before then findViewById gives null and they fail. Both buttons are set up through one
 * helper that sets their text and click listener.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import nortero.picmixphotocollagemaker.R;

/**
 * A message with yes and no buttons. Call show() first; the setters need the views it creates.
 */
public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
    }

    public void setMessage(int resId) {
        ((TextView) findViewById(R.id.txtconfirm)).setText(resId);
    }

    public void setPositiveButton(int textRes, View.OnClickListener listener) {
        setButton(R.id.btnconfirmyes, textRes, listener);
    }

    public void setNegativeButton(int textRes, View.OnClickListener listener) {
        setButton(R.id.btnconfirmno, textRes, listener);
    }

    /**
     * Shared by both buttons; the id chooses which one.
     */
    private void setButton(int id, int textRes, View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(textRes);
        button.setOnClickListener(listener);
    }
}
