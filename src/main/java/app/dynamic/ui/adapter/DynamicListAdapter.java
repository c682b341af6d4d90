/*
 * Binds feed posts from a paged list into rows and sends each row's actions to the server through
 * RadioRepository. DIFF lets the paging adapter match rows by id and rebind them when equals
 * differs. Each bind wires the avatar, like, comment and delete controls and rebuilds the picture
 * strip. The action methods observe the repository's LiveData on the fragment's view lifecycle, so
 * answers are not delivered once that view is destroyed. A like updates the item in place and
 * redraws all rows, while a delete empties the list and asks the host fragment's view model to
 * reload.
 */
package app.dynamic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.hwangjr.rxbus.RxBus;
import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.me.ui.MyBroadcastAlbumViewerActivity;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;

import java.util.ArrayList;

import app.adapter.BaseHolder;
import app.client.core.session.SessionManager;
import app.core.common.util.ToastUtils;
import app.dynamic.model.DynamicImage;
import app.dynamic.model.DynamicItem;
import app.dynamic.ui.CommentFragment;
import app.dynamic.ui.DynamicListFragment;
import app.dynamic.ui.UserDynamicFragment;
import app.dynamic.viewmodel.RadioRepository;
import app.kit.base.ui.base.dialog.AlertDialogHelper;
import app.net.data.ProgrammeImage;
import app.net.data.UserInfo;
import app.util.ImageLoader;

/**
 * Rows of the feed: author, text, pictures (burn-after-reading ones are shown once, on request),
 * like, comments and, on one's own rows, delete.
 */
public class DynamicListAdapter extends PagedListAdapter<DynamicItem, DynamicListAdapter.DynamicHolder> {

    /**
     * Same id means same post; content equality is left to DynamicItem.equals, so a post whose
     * fields changed is rebound.
     */
    private static final DiffUtil.ItemCallback<DynamicItem> DIFF = new DiffUtil.ItemCallback<DynamicItem>() {
        @Override
        public boolean areItemsTheSame(DynamicItem a, DynamicItem b) {
            return a.getId() == b.getId();
        }

        @Override
        public boolean areContentsTheSame(DynamicItem a, DynamicItem b) {
            return a.equals(b);
        }
    };

    /**
     * Host used for the view lifecycle, the comment dialog, starting activities and, after a
     * delete, its view model.
     */
    private final Fragment fragment;

    public DynamicListAdapter(Fragment fragment) {
        super(DIFF);
        this.fragment = fragment;
    }

    @Override
    public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic, parent, false));
    }

    @Override
    public void onBindViewHolder(DynamicHolder holder, int position) {
        // getItem returns null for placeholders that are not loaded yet; such a row is not
        // rebound.
        DynamicItem item = getItem(position);
        if (item != null) {
            holder.bind(item);
        }
    }

    public class DynamicHolder extends BaseHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView timeView;
        final TextView contentView;
        final LinearLayout imagesView;
        final TextView praiseView;
        final TextView commentView;
        final TextView deleteView;

        DynamicHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.dynamic_avatar);
            nameView = itemView.findViewById(R.id.dynamic_nickname);
            timeView = itemView.findViewById(R.id.dynamic_time);
            contentView = itemView.findViewById(R.id.dynamic_content);
            imagesView = itemView.findViewById(R.id.dynamic_images);
            praiseView = itemView.findViewById(R.id.dynamic_praise);
            commentView = itemView.findViewById(R.id.dynamic_comment);
            deleteView = itemView.findViewById(R.id.dynamic_delete);
        }

        void bind(final DynamicItem item) {
            Context context = itemView.getContext();
            // Gender 1 falls back to the male default avatar; any other value, including an unset
            // one, gets the female one.
            ImageLoader.getInstance().loadHeadImage(context, avatarView, item.thumHeadImg,
                    item.gender == 1 ? R.mipmap.default_avatar_male : R.mipmap.default_avatar_female);
            avatarView.setOnClickListener(v -> DetailActivity.start(fragment.requireActivity(), item.userId));
            nameView.setText(item.nickName);
            timeView.setText(item.createTime);
            contentView.setText(item.content);
            praiseView.setText(context.getString(R.string.dynamic_praise_count, item.praiseCount));
            // The selected state marks a post this user already liked; praise returns early for
            // it.
            praiseView.setSelected(item.ownPraiseCount);
            praiseView.setOnClickListener(v -> praise(item));
            commentView.setVisibility(item.remarked ? View.VISIBLE : View.GONE);
            commentView.setOnClickListener(v -> CommentFragment.newInstance(item.id, item.userId)
                    .show(fragment.getChildFragmentManager(), "comment"));
            UserInfo me = SessionManager.getInstance().getUserInfo();
            // Delete shows only when a session user exists and its id equals the author's: me.id
            // 42 with userId 42 shows it, while no session user hides it.
            deleteView.setVisibility(me != null && me.id == item.userId ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(v -> confirmDelete(item));

            // Rows are recycled, so the old strip is cleared on every bind, including for posts
            // without pictures.
            imagesView.removeAllViews();
            if (item.dynamicImageVos == null) {
                return;
            }
            // 80dp in pixels, truncated: at density 2.0 each thumbnail is 160 by 160 px, and at
            // 1.5 it is 120.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            for (final DynamicImage image : item.dynamicImageVos) {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A burn-after-reading picture never loads its thumbnail here: it shows the fire
                // icon until read, then the burned icon.
                if (image.fire) {
                    view.setImageResource(image.fired ? R.drawable.ic_burned_ok : R.drawable.ic_fire);
                } else {
                    ImageLoader.getInstance().loadImage(context, view, image.thumImageUrl, R.mipmap.bg_common_empty);
                }
                view.setOnClickListener(v -> openImage(item, image));
                imagesView.addView(view, new LinearLayout.LayoutParams(size, size));
            }
        }
    }

    private void praise(DynamicItem item) {
        // A post this user already liked is ignored, so a second tap sends no request.
        if (item.ownPraiseCount) {
            return;
        }
        RadioRepository.addPraise(item.id).observe(fragment.getViewLifecycleOwner(), response -> {
            if (response.code == 200) {
                // On success the item is changed in place rather than fetched again; the count
                // goes up by one and every row is redrawn to show it.
                item.ownPraiseCount = true;
                item.praiseCount++;
                notifyDataSetChanged();
            } else {
                ToastUtils.show(response.message);
            }
        });
    }

    /** A burn-after-reading picture is marked read first; once burned it is not shown again. */
    private void openImage(DynamicItem item, DynamicImage image) {
        if (image.fire && image.fired) {
            ToastUtils.show(R.string.dynamic_image_burned);
            return;
        }
        // Ordinary pictures open at once, with no server call.
        if (!image.fire) {
            showImage(image.imageUrl);
            return;
        }
        // The image id is narrowed to int for both the read call and the event. The picture opens
        // only after the server accepts the read, and the RxBus event with the post id and image
        // id goes to any subscriber of that tag.
        RadioRepository.markCommentRead((int) image.id, item.id).observe(fragment.getViewLifecycleOwner(), response -> {
            if (response.code == 200) {
                showImage(image.imageUrl);
                RxBus.get().post("EVENT_STATION_MEDIA_BURN", new Pair<>(item.id, (int) image.id));
            } else {
                ToastUtils.show(response.message);
            }
        });
    }

    /**
     * The viewer takes a list, so a one-element list opened at index 0 shows just this picture, at
     * its full-size url.
     */
    private void showImage(String url) {
        ProgrammeImage picture = new ProgrammeImage();
        picture.oriImageUrl = url;
        ArrayList<ProgrammeImage> pictures = new ArrayList<>();
        pictures.add(picture);
        MyBroadcastAlbumViewerActivity.start(fragment.requireActivity(), pictures, 0);
    }

    private void confirmDelete(DynamicItem item) {
        AlertDialogHelper dialog = new AlertDialogHelper(fragment.requireContext());
        dialog.setTitleRes(R.string.tips);
        dialog.setMessageRes(R.string.dynamic_delete_confirm);
        // The delete request goes out only when the user confirms the dialog.
        dialog.setOnConfirmListener(() -> RadioRepository.deleteRadio(item.id).observe(fragment.getViewLifecycleOwner(), response -> {
            if (response.code != 200) {
                ToastUtils.show(response.message);
                return;
            }
            ToastUtils.show(R.string.dynamic_delete_success);
            // submitList(null) empties the rows at once; the reload comes from the host's view
            // model, which is reached only for the two host types checked below.
            submitList(null);
            if (fragment instanceof DynamicListFragment) {
                ((DynamicListFragment) fragment).viewModel.refresh();
            } else if (fragment instanceof UserDynamicFragment) {
                ((UserDynamicFragment) fragment).viewModel.refresh();
            }
        }));
        dialog.show();
    }
}
