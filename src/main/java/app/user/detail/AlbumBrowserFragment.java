package app.user.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.core.common.util.ToastUtils;
import app.msg.recent.BaseFragment;
import app.net.data.Album;
import app.park.adapter.PhotoPagerAdapter;
import app.user.model.PhotoActionListener;
import app.user.model.PhotoItem;
import app.user.repo.AlbumListViewModel;
import app.user.repo.AlbumRepository;

/**
 * Full-screen browser of a user's album, laid over the detail page by AlbumListAdapter, on the album
 * list the page shares through the activity's AlbumListViewModel. A red-envelope item stays locked
 * until the viewer pays to unlock the album (album/unban); a burn-after-reading item is shown once,
 * marked read (album/read) and shows as burned from then on. A tap on a photo closes the browser.
 */
public class AlbumBrowserFragment extends BaseFragment implements PhotoActionListener {
    public static final String TAG = "fragment_album_browser";

    public long userId;
    public AlbumListViewModel viewModel;
    public ViewPager pager;
    private TextView lockText;
    private TextView unlockButton;
    /** The page show() last ran for: the pager reports a page again when it is set. */
    private int shownPosition = -1;

    public static AlbumBrowserFragment newInstance(long userId, int index) {
        AlbumBrowserFragment fragment = new AlbumBrowserFragment();
        Bundle args = new Bundle();
        args.putLong("USER_ID", userId);
        args.putInt("INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_browser;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setClickable(true);
        userId = requireArguments().getLong("USER_ID");
        viewModel = new ViewModelProvider(requireActivity()).get(AlbumListViewModel.class);
        pager = view.findViewById(R.id.album_pager);
        lockText = view.findViewById(R.id.album_lock_text);
        unlockButton = view.findViewById(R.id.album_unlock);
        unlockButton.setOnClickListener(v -> unlock());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
            }
        });
        bindPages(requireArguments().getInt("INDEX"));
    }

    private static boolean locked(Album album) {
        return album.isRed() && !album.isPayRed() && !album.isMarkOwner();
    }

    private static boolean burned(Album album) {
        return album.isFire() && album.isFired() && !album.isMarkOwner();
    }

    /** Locked and burned items get an empty page. */
    public void bindPages(int index) {
        List<PhotoItem> items = new ArrayList<>();
        for (Album album : viewModel.getAlbums()) {
            boolean hidden = locked(album) || burned(album);
            items.add(hidden ? new PhotoItem(null, null) : new PhotoItem(album.getImageUrl(), album.getThumImageUrl()));
        }
        shownPosition = -1;
        pager.setAdapter(new PhotoPagerAdapter(items, this));
        pager.setCurrentItem(index, false);
        show(index);
    }

    public void show(int position) {
        if (position < 0 || position >= viewModel.getAlbumCount() || position == shownPosition) return;
        shownPosition = position;
        viewModel.setSelectedIndex(position);
        Album album = viewModel.getAlbums().get(position);
        boolean locked = locked(album);
        lockText.setVisibility(locked || burned(album) ? View.VISIBLE : View.GONE);
        lockText.setText(locked ? R.string.album_red_locked : R.string.album_burned);
        unlockButton.setVisibility(locked ? View.VISIBLE : View.GONE);
        if (album.isFire() && !album.isFired() && !album.isMarkOwner() && !locked) {
            AlbumRepository.readAlbum(userId, true, album).observe(getViewLifecycleOwner(), response -> {
                if (response.code == 200) album.setFired(true);
            });
        }
    }

    /** Pays for this user's album; on success the album is fetched again, unlocked. */
    private void unlock() {
        AlbumRepository.unbanAlbum(userId).observe(getViewLifecycleOwner(), response -> {
            if (response.code != 200) {
                ToastUtils.show(response.message);
                return;
            }
            AlbumRepository.fetchAlbums(userId).observe(getViewLifecycleOwner(), albums -> {
                if (albums.code == 200) {
                    viewModel.getAlbums().clear();
                    viewModel.addAlbums(albums.data);
                    bindPages(viewModel.getSelectedIndex());
                }
            });
        });
    }

    @Override
    public void onPhotoClick(ImageView view) {
        close();
    }

    /** Removes the browser; the album strip below redraws (burned items). */
    public void close() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
        RecyclerView strip = requireActivity().findViewById(R.id.detail_album_list);
        if (strip != null && strip.getAdapter() != null) strip.getAdapter().notifyDataSetChanged();
    }
}
