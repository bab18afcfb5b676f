/*
 * Shows a Brametix SDK DetailFragment for the campaign whose ID arrives in the launching intent's
 * extras. onCreate builds the fragment, inflates the layout and shows it. onResume runs after
 * onCreate and on each later resume. When the extra is present, it builds a fresh fragment
 * instance from it and shows that one, so the container is refilled on every resume.
 */
package cz.vellarel.simplyevents.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cz.brametix.sdk.ui.detail.DetailFragment;
import cz.brametix.sdk.utils.constant.Constant;
import cz.vellarel.simplyevents.R;

public class BrametixMainActivity extends AppCompatActivity {
    DetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailFragment = DetailFragment.Companion.getInstance(getIntent().getExtras().getString(Constant.Intent.CAMPAIGN_ID));
        setContentView(R.layout.brametix_layout);
        showDetail();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(getIntent()!=null &&
                getIntent().getExtras()!=null &&
                getIntent().getExtras().getString(Constant.Intent.CAMPAIGN_ID)!=null)
            detailFragment = DetailFragment.Companion.getInstance(getIntent().getExtras().getString(Constant.Intent.CAMPAIGN_ID));

        showDetail();
    }

    /**
     * Both lifecycle callers assign detailFragment before calling this, and the pop and the
     * replace both rely on that field being set.
     */
    private void showDetail(){
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Entries up to and including the one with this tag are popped before the replace.
        supportFragmentManager.popBackStack(detailFragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // replace removes whatever fragment currently sits in main_fragment, so repeated resumes
        // never stack two detail views.
        fragmentTransaction.replace(R.id.main_fragment, detailFragment);
        fragmentTransaction.commit();

    }
}
