/*
 * Shows the login carousel in a pager whose pages come from CarouselLoginAdapter, built from the
 * intent extras that start writes. A bottom link flips between pages 0 and 1 and its text follows
 * the page. onActivityResult passes every result to the adapter's login button and callback
 * manager before finishing a Google sign-in through the adapter's API object.
 */
package com.melrotia.fenbevio.login;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.melrotia.fenbevio.login.databinding.LoginCarouselBinding;

/**
 * The login screen: the login, register and forgot-password pages of CarouselLoginAdapter. After a
 * login it finishes and opens the next class.
 */
public class FenbeVioLoginActivity extends FragmentActivity {

    private static final String NEXT_CLASS = "next_class";
    private static final String APPLICATION_TYPE = "application_type";
    /**
     * Extra key that carries the logging flag of start.
     */
    private static final String TRAIN = "train";
    /**
     * Request code onActivityResult compares against; other codes skip the Google branch.
     */
    static final int GOOGLE_SIGN_IN = 9002;

    private CarouselLoginAdapter adapter;

    public static void start(Context context, Class<?> nextClass, int applicationType, boolean logging) {
        context.startActivity(new Intent(context, FenbeVioLoginActivity.class)
                .putExtra(NEXT_CLASS, nextClass)
                .putExtra(APPLICATION_TYPE, applicationType)
                .putExtra(TRAIN, logging));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LoginCarouselBinding binding = DataBindingUtil.setContentView(this, R.layout.login_carousel);
        Intent intent = getIntent();
        // Missing extras fall back to application type 2 and logging off; the next class may be
        // null.
        adapter = new CarouselLoginAdapter((Class<?>) intent.getSerializableExtra(NEXT_CLASS), this,
                intent.getIntExtra(APPLICATION_TYPE, 2), intent.getBooleanExtra(TRAIN, false));
        binding.overlapPager.setAdapter(adapter);

        // The bottom line switches between the login page and the register page.
        binding.tvLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From page 1 it goes to page 0, and from any other page to page 1.
                binding.overlapPager.setCurrentItem(binding.overlapPager.getCurrentItem() == 1 ? 0 : 1, true);
            }
        });
        binding.overlapPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires only on later page changes, so the first texts come from the layout.
                binding.tvNoAccount.setText(position == 1 ? R.string.login_have_account : R.string.login_no_account);
                binding.tvLoginText.setText(position == 1 ? R.string.log_in : R.string.login_sign_up);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handlers see every result, whatever its request code.
        adapter.getTwitterLoginButton().onActivityResult(requestCode, resultCode, data);
        adapter.callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN && resultCode == RESULT_OK) {
            String idToken = Auth.GoogleSignInApi.getIdToken(data);
            // A cancelled sign-in or a missing token does nothing, not even show an error.
            if (idToken != null) {
                adapter.showProgress(this);
                adapter.fenbeVioApiImplementation.loginWithGoogle(idToken, adapter.loginCallback);
            }
        }
    }
}
