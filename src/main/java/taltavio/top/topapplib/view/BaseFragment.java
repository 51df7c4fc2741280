/*
 * Fragment base that holds a settable title and returns its host cast to BaseActivity.
 */
package taltavio.top.topapplib.view;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    String title;

    public BaseActivity GetActivity() {
        return (BaseActivity) getActivity();
    }

    public String GetFragmentTitle() {
        return title;
    }

    public void SetFragmentTitle(String title) {
        this.title = title;
    }

    public boolean isFragmentUIActive() {
        // False before attachment, after detachment, or while the fragment is being removed.
        return isAdded() && !isDetached() && !isRemoving();
    }
}
