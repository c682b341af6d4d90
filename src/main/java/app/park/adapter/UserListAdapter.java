/*
 * Shows paged UserItem rows in UserViewHolder views. The paging library feeds lists in through
 * setItems, and DIFF decides which rows changed. Each holder's click listener opens DetailActivity
 * for the tapped user, through the fragment held weakly in fragmentRef.
 */
package app.park.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.selrilin.xiaotaohong.R;
import com.selrilin.xiaotaohong.main.park.ui.DetailActivity;

import java.lang.ref.WeakReference;

import app.user.model.UserItem;

/** The park's paged user rows (UserViewHolder); a tap on a row opens that user's detail. */
public class UserListAdapter extends PagedListAdapter<UserItem, UserViewHolder> {
    /**
     * Rows are matched by id, and a matched row is redrawn only when UserItem.equals reports that
     * its content differs.
     */
    private static final DiffUtil.ItemCallback<UserItem> DIFF = new DiffUtil.ItemCallback<UserItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull UserItem oldItem, @NonNull UserItem newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull UserItem oldItem, @NonNull UserItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    public WeakReference<Fragment> fragmentRef;

    public UserListAdapter(WeakReference<? extends Fragment> fragmentRef) {
        super(DIFF);
        // Wraps the referent again as a plain Fragment reference; if the fragment is already gone,
        // the reference is empty from the start and taps do nothing.
        this.fragmentRef = new WeakReference<>(fragmentRef.get());
    }

    public PagedList<UserItem> getItems() {
        return getCurrentList();
    }

    public void setItems(PagedList<UserItem> items) {
        submitList(items);
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_park_user, parent, false);
        UserViewHolder holder = new UserViewHolder(view, fragmentRef);
        holder.setOnItemClickListener((adapterView, row, position, id) -> {
            Fragment fragment = fragmentRef.get();
            // A negative position (the row is no longer bound), a collected fragment or a detached
            // activity skips the navigation.
            if (position >= 0 && fragment != null && fragment.getActivity() != null) {
                DetailActivity.start(fragment.getActivity(), getItem(position).getId());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        UserItem user = getItem(position);
        // A paged list returns null for placeholders that are not loaded yet, so such rows stay
        // unbound until their data arrives.
        if (user != null) {
            holder.bindUser(user);
        }
    }
}
