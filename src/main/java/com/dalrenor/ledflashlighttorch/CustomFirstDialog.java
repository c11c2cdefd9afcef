package com.dalrenor.ledflashlighttorch;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Intro dialog that MainActivity shows on the very first launch, telling how the torch is used.
 */
public class CustomFirstDialog extends Dialog {

    public CustomFirstDialog(Context context) {
        super(context);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_first);
    }
}
