/*
 * Builds a dialog with one text field per name in a comma-separated list. On submit it collects
 * each field's trimmed text under that name and adds the stored reference. The constructor does
 * all of the layout work, and subclasses receive the finished map through onSubmit. Fields appear
 * on screen, and entries are collected, in the order the names are listed.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elluminatiinc.taxi.user.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One field per parameter the server asks for (a comma-separated list of names). Submit hands
 * back name -> text plus the server's reference under "reference".
 */
public abstract class RequiredParamsDialog extends Dialog implements View.OnClickListener {

    /**
     * Keyed by trimmed name in list order. If a name repeats, the later field replaces the earlier
     * one in the map but keeps the first position, and both fields still stay on screen.
     */
    private final Map<String, MyFontEdittextView> fields = new LinkedHashMap<>();
    private final String reference;

    public RequiredParamsDialog(Context context, String requiredParams, String reference) {
        super(context);
        this.reference = reference;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_required_params);
        LinearLayout paramsLayout = findViewById(R.id.llRequiredParams);
        // Example: " a, ,b " splits into " a", " " and "b ". Trimming and the empty check then
        // leave fields a and b only.
        for (String name : requiredParams.split(",")) {
            name = name.trim();
            if (!name.isEmpty()) {
                MyFontEdittextView field = new MyFontEdittextView(context);
                field.setHint(name);
                paramsLayout.addView(field, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                fields.put(name, field);
            }
        }
        findViewById(R.id.btnSubmitParams).setOnClickListener(this);
        // Widens the window to the screen width. The transparent background removes the default
        // dialog frame, so only the layout's own drawing shows.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        HashMap<String, Object> reqParam = new HashMap<>();
        for (Map.Entry<String, MyFontEdittextView> entry : fields.entrySet()) {
            reqParam.put(entry.getKey(), entry.getValue().getText().toString().trim());
        }
        // Put last, so a field named reference is overwritten by the stored value.
        reqParam.put("reference", reference);
        onSubmit(reqParam);
    }

    public abstract void onSubmit(HashMap<String, Object> reqParam);
}
