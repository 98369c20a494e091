package cat.gencat.mobi.platgescat.beaches.detail.state;

import android.os.Handler;
import android.os.Looper;

import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesForecasts;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesQualities;
import cat.gencat.mobi.platgescat.model.dao.classes.Flags;
import cat.gencat.mobi.platgescat.model.dao.classes.Highlights;
import cat.gencat.mobi.platgescat.model.dao.classes.Jellyfishes;
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;
import cat.gencat.mobi.platgescat.model.dao.classes.OpenSeaStates;
import cat.gencat.mobi.platgescat.model.dao.classes.UvIndices;
import cat.gencat.mobi.platgescat.model.dao.classes.WaterTemperatures;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter that manages beaches areas status information.
 */
public class StatePresenter {

  private final BeachesContract.LabelValuesView mView;
  private final long mBeachId;

  /**
   * Creates new StatePresenter to load its data with the given parameters.
   *
   * @param view        Communication interface.
   * @param beachId     Beach id.
   */
  public StatePresenter(
      BeachesContract.LabelValuesView view,
      long beachId
  ) {

    mView = view;
    mBeachId = beachId;
  }

  /**
   * Each call reads all status sources on a new thread. synchronized only covers starting it, so
   * overlapping calls may deliver in any order.
   */
  public synchronized void getData() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The argument order decides the order of sections on screen.
        bindDataToView(
            BeachesQualities.getInstance().getAll(mBeachId),
            Flags.getInstance().getAll(mBeachId),
            Jellyfishes.getInstance().getAll(mBeachId),
            Highlights.getInstance().getAll(mBeachId),
            OpenSeaStates.getInstance().getAll(mBeachId),
            BeachesForecasts.getInstance().getAll(mBeachId),
            WaterTemperatures.getInstance().getAll(mBeachId),
            UvIndices.getInstance().getAll(mBeachId)
        );
      }
    }).start();
  }

  /**
   * Prepares data to be shown in view.
   *
   * @param items List of group's data with their children.
   */
  public void bindDataToView(List<LabelsValues.LabelValue>... items) {

    // LinkedHashMap keeps the groups in the order of the lists above. Re-putting an equal header
    // replaces its children but keeps its original position.
    final Map<LabelsValues.LabelValue, List<LabelsValues.LabelValue>> children = new LinkedHashMap<>();
    for (final List<LabelsValues.LabelValue> item : items) {
      addData(children, item);
    }

    final List<LabelsValues.LabelValue> groups = new ArrayList<>();
    // groups mirrors the map's key order, so list positions match the map entries.
    for (final LabelsValues.LabelValue group : children.keySet()) {
      groups.add(group);
    }

    // Views may only be touched on the main thread, so the result is posted there.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        mView.displayData(groups, children);
      }
    });
  }

  /**
   * Adds the received data to a group list mapped by its children.
   *
   * @param dataHierarchy Hash map that belongs one group to a list of its children.
   * @param data          Data list to separate the group and its children.
   */
  private void addData(
      Map<LabelsValues.LabelValue, List<LabelsValues.LabelValue>> dataHierarchy,
      List<LabelsValues.LabelValue> data
  ) {

    // The first element is the group header and the rest are its children; an empty list adds no
    // group. remove(0) changes the passed list, which then becomes the children list. A list
    // holding only a header yields a group with no children.
    if (!data.isEmpty()) {
      LabelsValues.LabelValue group = data.remove(0);
      dataHierarchy.put(group, data);
    }
  }
}
