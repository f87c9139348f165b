/*
 * Binds the activity_main layout's single ViewPager to a typed field. inflate builds the tree and
 * hands the root to bind, which throws if vp_body is absent and otherwise returns a binding whose
 * getRoot gives the LinearLayout root.
 */
package com.dalmevan.dalmevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.dalmevan.dalmevan.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager vpBody;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull ViewPager vpBody) {
    this.rootView = rootView;
    this.vpBody = vpBody;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done on the next lines, so bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Field name of the first view not found, used in the exception message
    String name;
    missingId: {
      id = R.id.vp_body;
      name = "vpBody";
       // The lookup is stored as a plain View and cast only after the null check, so a view with
       // this ID that is not a ViewPager fails with ClassCastException at the cast.
       View view;
      view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }
      ViewPager vpBody = (ViewPager) view;

      return new ActivityMainBinding((LinearLayout) rootView, vpBody);
    }
    // Reached only through the break, with name equal to "vpBody".
    throw new NullPointerException("Missing required view with ID: ".concat(name));
  }
}
