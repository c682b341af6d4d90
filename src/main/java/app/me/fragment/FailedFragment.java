package app.me.fragment;

import app.msg.recent.BaseFragment;

/**
 * The certification centre's verification-failed page. RealIdentityActivity's back button routes by this
 * class; no flow opens it.
 */
public class FailedFragment extends BaseFragment {
}
