package R;

import androidx.lifecycle.ViewModel;

import app.collection.IndexedStore;
import app.core.InstanceProvider;

public class StoreViewModel extends ViewModel {
    public static final InstanceProvider DEFAULT_EXECUTOR = new InstanceProvider(1);
    public final IndexedStore store = new IndexedStore();

    @Override
    public final void onCleared() {
        IndexedStore viewModels = this.store;
        int size = viewModels.size;
        // Stored entries are released by clearing their slots below.
        if (size > 0) {
            // getClass() makes a null first slot throw NullPointerException.
            viewModels.values[0].getClass();
        }
        Object[] values = viewModels.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        viewModels.size = 0;
    }
}
