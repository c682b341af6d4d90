package app.dynamic.viewmodel;

import androidx.lifecycle.LiveData;

import e.p.x;
import e.p.y;
import e.u.h_2;

import app.dynamic.model.DynamicItem;
import app.net.core.LoadState;
import app.user.model.PagedResult;

/**
 * Exposes the paged dynamics list and its load state for one queryType, fixed at construction.
 */
public class DynamicViewModel extends x {

    public DynamicDataSource.DynamicDataSourceFactory factory;

    public LiveData<h_2<DynamicItem>> pagedList;

    /** 加载状态 */
    public LiveData<LoadState> state;

    public PagedResult.ProgramDataSourceFactory refreshCallback ;


    public DynamicViewModel(int queryType) {
        super();
        factory = new DynamicDataSource.DynamicDataSourceFactory(queryType);
        // state and refreshCallback are the factory's own objects, not copies.
        state = factory.getState();
        refreshCallback = factory.refreshCallback;
    }

    /**
     * 获取分页数据
     */
    public LiveData<h_2<DynamicItem>> getPagedList() {
        h_2.f_2.a pagedConfigBuilder=new h_2.f_2.a();
        pagedConfigBuilder.b(10);
        pagedConfigBuilder.a(10);
        pagedConfigBuilder.a(false);
        pagedConfigBuilder.c(2);

        // The config is rebuilt on every call but used only the first time. After that, the same
        // pagedList instance is returned.
        h_2.f_2 pagedConfig = pagedConfigBuilder.a();
        if (pagedList == null) {
            e.u.e_2 pagedListBuilder = new e.u.e_2<>(factory, pagedConfig);
            pagedListBuilder.a(0);

            pagedList = pagedListBuilder.a();
        }
        return pagedList;
    }


    public void refresh() {
        if (refreshCallback != null) {
            refreshCallback.refresh();
        }
    }

    /**
     * ViewModel 工厂
     */
    public static class DynamicViewModelFactory implements y.b {

        public int queryType;

        public DynamicViewModelFactory(int queryType) {
            this.queryType = queryType;
        }

        @Override
        public <T extends x> T a(Class<T> modelClass) {
            // Accepts DynamicViewModel or its superclasses. Any other class throws
            // IllegalArgumentException.
            if (DynamicViewModel.class.isAssignableFrom(modelClass)) {
                return (T) new DynamicViewModel(queryType);
            } else {
                throw new IllegalArgumentException("Unknown ViewModel class");
            }
        }
    }
}
