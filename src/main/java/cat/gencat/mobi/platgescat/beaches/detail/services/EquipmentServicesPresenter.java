/*
 * Loads a beach's services and equipment rows off the main thread and hands them to the view under
 * two localized group titles. getData starts a worker thread that reads both lists for the beach
 * id. sendDataToView builds the titles and the title-to-rows map, then posts the display call to
 * the main looper so the view is only touched on the UI thread.
 */
package cat.gencat.mobi.platgescat.beaches.detail.services;

import android.os.Handler;
import android.os.Looper;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.model.StringProvider;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesEquipment;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesServices;
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentServicesPresenter {
  private final BeachesContract.LabelValuesView mView;
  private final long mBeachId;
  private final BeachesServices mServices;
  private final BeachesEquipment mEquipament;

  /**
   * Creates new EquipmentServicesPresenter to load data with the given parameters.
   *
   * @param view        Communication interface.
   * @param beachId     Beach id.
   */
  public EquipmentServicesPresenter(
      BeachesContract.LabelValuesView view,
      long beachId
  ) {

    mView = view;
    mBeachId = beachId;
    mServices = BeachesServices.getInstance();
    mEquipament = BeachesEquipment.getInstance();
  }

  /**
   * synchronized only covers starting the thread; each call spawns its own worker, so overlapping
   * reloads can finish in any order.
   */
  public synchronized void getData() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        sendDataToView(mServices.getAll(mBeachId), mEquipament.getAll(mBeachId));
      }
    }).start();
  }

  /**
   * Prepares data to be shown in the view.
   *
   * @param items List of grouped lists of data that contains titles and values.
   */
  public void sendDataToView(List<LabelsValues.LabelValue>... items) {

    // Expects at least two lists, services first and equipment second; with fewer, items[1] throws
    // ArrayIndexOutOfBoundsException.
    final List<String> groups = new ArrayList<>();
    groups.add(StringProvider.get(R.string.services));
    groups.add(StringProvider.get(R.string.equipments));

    // Children are keyed by the title strings themselves, so each group row finds its rows through
    // its own title.
    final Map<String, List<LabelsValues.LabelValue>> children = new HashMap<>();
    children.put(groups.get(0), items[0]);
    children.put(groups.get(1), items[1]);

    // displayData is posted to the main looper because this method runs on the worker thread
    // started by getData.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        mView.displayData(groups, children);
      }
    });
  }
}
