package app.me.fragment;

import app.msg.recent.BaseFragment;

/**
 * The certification centre's review-pending page. RealIdentityActivity's back button routes by this
 * class; no flow opens it.
 */
public class PendingFragment extends BaseFragment {
}
