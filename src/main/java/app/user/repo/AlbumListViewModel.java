/*
 * Keeps a list screen's albums and its selected position in a ViewModel, so both outlive
 * configuration changes; addAlbums merges new pages without adding duplicates.
 */
package app.user.repo;

import app.net.data.Album;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumListViewModel extends ViewModel {

    public List<Album> albums = new ArrayList<>();

    public int selectedIndex;

    public AlbumListViewModel() {
    }

    public void addAlbums(List<Album> newItems) {
        for(Album newItem : newItems){
            // Duplicates are judged by Album.equals in a linear scan, so merging m items into n
            // costs up to n times m comparisons.
            if(!this.albums.contains(newItem)){
                albums.add(newItem);
            }
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // After this, albums is null, so the getters must not be used on a cleared model.
        albums.clear();
        albums = null;
        selectedIndex = 0;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public int getAlbumCount(){
        return this.albums.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
