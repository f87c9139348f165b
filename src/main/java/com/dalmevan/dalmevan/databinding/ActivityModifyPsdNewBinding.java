/*
 * Binds the activity_modify_psd_new layout's three text fields and two buttons to typed final
 * fields. inflate builds the view tree from the layout and passes its root to bind. bind looks up
 * each required child in field order, throws on the first one absent, and otherwise builds the
 * immutable binding whose getRoot returns the LinearLayout root. Callers reach every view through
 * these fields instead of searching by ID.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ActivityModifyPsdNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAgainClear;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final EditText etNewpsd;

  @NonNull
  public final EditText etNewpsdConfirm;

  @NonNull
  public final EditText etOldpsd;

  /**
   * Only bind calls this, after every lookup has passed, so no field can be null.
   */
  private ActivityModifyPsdNewBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnAgainClear, @NonNull Button btnClear, @NonNull EditText etNewpsd,
      @NonNull EditText etNewpsdConfirm, @NonNull EditText etOldpsd) {
    this.rootView = rootView;
    this.btnAgainClear = btnAgainClear;
    this.btnClear = btnClear;
    this.etNewpsd = etNewpsd;
    this.etNewpsdConfirm = etNewpsdConfirm;
    this.etOldpsd = etOldpsd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPsdNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPsdNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than the parent, which is
    // what bind needs; the parent only shapes layout params.
    View root = inflater.inflate(R.layout.activity_modify_psd_new, parent, false);
    // A true flag with a null parent throws at the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPsdNewBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view not found, used in the exception message
    String name;
    // name always matches the view being sought when a break happens; for example, a missing
    // et_newpsd_confirm after the first three are found gives "Missing required view with ID:
    // etNewpsdConfirm".
    missingId: {
      id = R.id.btn_again_clear;
      name = "btnAgainClear";
      Button btnAgainClear = rootView.findViewById(id);
      if (btnAgainClear == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      name = "btnClear";
      Button btnClear = rootView.findViewById(id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.et_newpsd;
      name = "etNewpsd";
      // A view with this ID that is not an EditText fails with ClassCastException at the
      // assignment, not at the null check.
      EditText etNewpsd = rootView.findViewById(id);
      if (etNewpsd == null) {
        break missingId;
      }

      id = R.id.et_newpsd_confirm;
      name = "etNewpsdConfirm";
      EditText etNewpsdConfirm = rootView.findViewById(id);
      if (etNewpsdConfirm == null) {
        break missingId;
      }

      id = R.id.et_oldpsd;
      name = "etOldpsd";
      EditText etOldpsd = rootView.findViewById(id);
      if (etOldpsd == null) {
        break missingId;
      }

      // The root cast runs only after all five children are found.
      return new ActivityModifyPsdNewBinding((LinearLayout) rootView, btnAgainClear, btnClear,
          etNewpsd, etNewpsdConfirm, etOldpsd);
    }
    // Only the first missing view is named, because each check breaks out before the later lookups
    // run.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
