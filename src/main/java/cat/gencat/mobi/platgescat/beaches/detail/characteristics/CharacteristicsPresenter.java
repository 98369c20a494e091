package cat.gencat.mobi.platgescat.beaches.detail.characteristics;

import android.os.Handler;
import android.os.Looper;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.model.StringProvider;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesDescriptions;
import cat.gencat.mobi.platgescat.model.dao.classes.EnviromentalCharacteristics;
import cat.gencat.mobi.platgescat.model.dao.classes.LabelsValues;
import cat.gencat.mobi.platgescat.model.dao.classes.OtherCharacteristics;
import cat.gencat.mobi.platgescat.model.dao.classes.PhysicalCharacteristics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the four characteristic lists off the main thread and hands them to the view on the main
 * thread.
 */
public class CharacteristicsPresenter{
    private final BeachesContract.LabelValuesView mView;
    private final BeachesDescriptions mBeachDescription;
    private final PhysicalCharacteristics mPhysical;
    private final EnviromentalCharacteristics mEnviromental;
    private final OtherCharacteristics mOther;
    private final long mBeachId;

    public CharacteristicsPresenter(BeachesContract.LabelValuesView view, long beachId){
        mView = view;
        mBeachId = beachId;
        mBeachDescription = BeachesDescriptions.getInstance();
        mPhysical = PhysicalCharacteristics.getInstance();
        mEnviromental = EnviromentalCharacteristics.getInstance();
        mOther = OtherCharacteristics.getInstance();
    }

    /**
     * Each call starts its own thread, so two quick calls can both reach displayData. The
     * description uses beachId, and the three characteristic lists use mBeachId.
     */
    public synchronized  void getData(final long beachId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                bindDataToView(
                        mBeachDescription.getDescriptionFor(beachId),
                        mPhysical.getAll(mBeachId),
                        mEnviromental.getAll(mBeachId),
                        mOther.getAll(mBeachId));
            }
        }).start();
    }

    /**
     * Expects exactly four lists in this order: description, physical, environmental, other. With
     * fewer, items[3] throws ArrayIndexOutOfBoundsException.
     */
    public void bindDataToView(List<LabelsValues.LabelValue>... items){
        final List<String> groups = new ArrayList<>();
        groups.add(StringProvider.get(R.string.general_characteristics));
        groups.add(StringProvider.get(R.string.physical_characteristics));
        groups.add(StringProvider.get(R.string.enviromental_characteristics));
        groups.add(StringProvider.get(R.string.other_characteristics));
        // A HashMap has no order, so groups alone sets the group order. If two titles
        // resolve to the same string, the later put replaces the earlier list.
        final Map<String,List<LabelsValues.LabelValue>> children = new HashMap<>();
        children.put(groups.get(0),items[0]);
        children.put(groups.get(1),items[1]);
        children.put(groups.get(2),items[2]);
        children.put(groups.get(3),items[3]);

        // Posts to the main looper because displayData touches views and runs on this worker
        // thread otherwise.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mView.displayData(groups,children);
            }
        });
    }
}
