/*
 * Dialog fragment that shows one bitmap without a title bar and closes on a tap. setBitmap must be
 * called before the view is created, because onCreateView reads the field only once. The bitmap is
 * held only in a field, so a recreated instance starts with null.
 */
package com.dalmevan.dalmevan.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalmevan.dalmevan.databinding.DialongImageViewBinding;

/**
 * Shows one bitmap large (dialong_image_view); a tap on it closes the dialog.
 */
public class ImageViewDialog extends DialogFragment {

    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only drops the title.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialongImageViewBinding binding = DialongImageViewBinding.inflate(inflater, container, false);
        binding.ivPicture.setImageBitmap(bitmap);
        // The listener is on the root view, so a tap on the picture or around it dismisses the
        // dialog.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return binding.getRoot();
    }
}
