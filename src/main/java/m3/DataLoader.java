package m3;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/** Loads a list of items and hands it to the callback. */
public interface DataLoader<T> {
  void load(Callback<T> callback, Context context, Bundle bundle);

  interface Callback<T> {
    void onLoaded(List<T> items);
  }
}
