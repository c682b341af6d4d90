/*
 * Keeps its own copy of a user list and shows each entry through a UserViewHolder; the listener
 * given to the constructor is attached to every holder when it is created.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrilin.xiaotaohong.R;

import java.util.ArrayList;
import java.util.List;

import app.net.data.UserFullInfo;

/**
 * Users as searchUsers lists them (UserFullInfo), one UserViewHolder row each. The listener gets
 * id 1 for the favourite button and 0 for the row.
 */
public class UserFullInfoAdapter extends RecyclerView.Adapter<UserViewHolder> {
    private final List<UserFullInfo> items = new ArrayList<>();
    private final AdapterView.OnItemClickListener listener;

    public UserFullInfoAdapter(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list and redraws every row; a null list leaves the adapter empty instead
     * of failing.
     */
    public void setItems(List<UserFullInfo> users) {
        items.clear();
        if (users != null) {
            items.addAll(users);
        }
        notifyDataSetChanged();
    }

    /**
     * position must lie within 0..getItemCount()-1, or the list throws IndexOutOfBoundsException.
     */
    public UserFullInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_full, parent, false);
        UserViewHolder holder = new UserViewHolder(view);
        // Attached once per holder, so recycled rows keep the listener without setting it again on
        // each bind.
        holder.setOnItemClickListener(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        holder.bind(holder.itemView.getContext(), items.get(position));
    }
}
