package com.dalmevan.dalmevan.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base class for fragments that want first claim on the back key. The hosting activity must
 * implement BackHandledInterface.
 */
abstract public class BackHandlerFragment extends Fragment {
    protected BackHandledInterface mBackHandledInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // make sure that the hosting activity implements BackHandledInterface
        if (!(getActivity() instanceof BackHandledInterface)) {
            // The check fails at onCreate rather than at the first back press.
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (BackHandledInterface) this.getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // mark this fragment as the selected one when started
        this.mBackHandledInterface.setSelectedFragment(this);
    }

    /**
     * your operation when back pressed
     *
     * @return true : if you have consumed the event; false : if you don't need to handle it
     */
    abstract public boolean onBackPressed();

    /**
     * FragmentInterface to deal with transformation between Activity and fragment when user operate
     * the back key
     */
    public interface BackHandledInterface {

        /**
         * Mark Fragment which is handle back operation
         */
        void setSelectedFragment(BackHandlerFragment backHandledFragment);

    }
}
