/*
 * Gives typed access to the item_activity_select_device_type_device layout: an image and two text
 * views under a LinearLayout root. inflate produces the tree and passes it to bind. bind checks
 * each required ID and builds the binding only when all three are present.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalmevan.dalmevan.R;

public final class ItemActivitySelectDeviceTypeDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDevice;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvDevice;

  private ItemActivitySelectDeviceTypeDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDevice, @NonNull TextView tvDetails, @NonNull TextView tvDevice) {
    this.rootView = rootView;
    this.ivDevice = ivDevice;
    this.tvDetails = tvDetails;
    this.tvDevice = tvDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActivitySelectDeviceTypeDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a container; the caller attaches getRoot() itself if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActivitySelectDeviceTypeDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent here contributes layout parameters even though attachToRoot is false.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_activity_select_device_type_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActivitySelectDeviceTypeDeviceBinding bind(@NonNull View rootView) {
    // Remembers the view being looked up so that a missing one can be named in the exception.
    int id;
    String name;
    missingId: {
      // Lookups go image, details, then device name. The first null one ends the search, so later
      // IDs are not checked.
      id = R.id.iv_device;
      name = "ivDevice";
      ImageView ivDevice = rootView.findViewById(id);
      if (ivDevice == null) {
        break missingId;
      }

      id = R.id.tv_details;
      name = "tvDetails";
      TextView tvDetails = rootView.findViewById(id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tv_device;
      name = "tvDevice";
      TextView tvDevice = rootView.findViewById(id);
      if (tvDevice == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; the three children were already
      // verified non-null above.
      return new ItemActivitySelectDeviceTypeDeviceBinding((LinearLayout) rootView, ivDevice,
          tvDetails, tvDevice);
    }
    // name still holds the field assigned just before the failing lookup, e.g. "tvDetails" if
    // iv_device exists but tv_details does not.
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
