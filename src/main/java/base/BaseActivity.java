/*
 * Fragment helpers for activities. addFragment puts a fragment over the ones already in the
 * container, and replaceFragment swaps them out. Each call builds and commits its own transaction.
 * The tag names both the fragment and its back-stack entry.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * The activities' common base: puts fragments into a container, on the back stack when asked.
 */
public class BaseActivity extends AppCompatActivity {

    public void addFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tag);
        if (addToBackStack) {
            // Naming the entry by the tag lets popBackStack return to this point by name.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Gives the same result as replaceFragment.
     */
    public void showFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        replaceFragment(containerId, fragment, tag, addToBackStack);
    }
}
