package operators;

import android.content.Context;

import com.TVPlayApplication;
import com.rocstar.tv.es.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import app.player.support.AppSession;

/**
 * The operators offered at login and the one chosen. The operators are the tenant labels the
 * server sent (AppSession's label map), or the default labels when it sent none.
 */
public class OperatorSelector {

    private static final int DEFAULT_TENANT_ID = 1;

    private static OperatorSelector instance;

    private Operator selectedOperator;

    public static OperatorSelector getInstance() {
        if (instance == null) {
            instance = new OperatorSelector();
        }
        return instance;
    }

    /**
     * Ordered by tenant id.
     */
    public List<Operator> getOperators(Context context) {
        Dictionary<Integer, String> labels = AppSession.getLabelMap();
        if (labels == null || labels.isEmpty()) {
            labels = getDefaultLabels();
        }
        List<Integer> ids = Collections.list(labels.keys());
        Collections.sort(ids);
        List<Operator> operators = new ArrayList<>();
        for (Integer id : ids) {
            operators.add(new Operator(id, labels.get(id)));
        }
        return operators;
    }

    /**
     * One operator: the default tenant under the app's name.
     */
    public Dictionary<Integer, String> getDefaultLabels() {
        Dictionary<Integer, String> labels = new Hashtable<>();
        labels.put(DEFAULT_TENANT_ID, TVPlayApplication.getAppContext().getString(R.string.app_name));
        return labels;
    }

    public Operator getSelectedOperator() {
        return selectedOperator;
    }

    public void setSelectedOperator(Operator operator) {
        selectedOperator = operator;
    }
}
