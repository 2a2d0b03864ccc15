/*
 * Shared setup for the manager's connection strategies: start turns the manager's current URLs
 * into Endpoint records ranked by stored weight and gives each a fresh Weight slot, which
 * subclasses fill in when they settle. checkCompletion reports failure once every endpoint has a
 * connection that has succeeded or failed.
 */
package waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base for strategies that connect to the manager's URLs, ordered by descending stored weight.
 */
public abstract class ProxyStrategy {
    /**
     * weight is the summed history used for sorting, weightHolder this run's new record; order and
     * index are set by the subclasses.
     */
    class Endpoint {
        String url;
        Connection request;
        public ProxyManager.Weight weightHolder;
        public int index;
        public int weight;
        public int order;
    }

    protected final ProxyManager manager;
    protected Endpoint[] endpoints;
    protected boolean finished = false;
    Endpoint currentEndpoint;

    abstract String getName();

    ProxyStrategy(ProxyManager manager) {
        this.manager = manager;
    }

    public void start() {
        String[] urls = manager.urls;
        List<Endpoint> endpoints = new ArrayList<>();
        for (String url : urls) {
            Endpoint e = new Endpoint();
            e.url = url;
            e.weight = manager.getWeightSum(url);
            e.weightHolder = manager.addWeight(url);
            endpoints.add(e);
        }

        // Sorts by descending summed weight, so sums 5, 0 and 3 give the order 5, 3, 0;
        // Collections.sort is stable, so ties keep URL order.
        Collections.sort(endpoints, new Comparator<Endpoint>() {
            @Override
            public int compare(Endpoint o1, Endpoint o2) {
                int weight1 = o1.weight;
                int weight2 = o2.weight;
                int d = weight1 - weight2;
                if (d > 0) {
                    return -1;
                }
                if (d < 0) {
                    return 1;
                }
                return 0;
            }
        });

        this.endpoints = new Endpoint[urls.length];
        endpoints.toArray(this.endpoints);
    }

    protected void checkCompletion() {
        int completed = 0;
        for (int i = 0; i < endpoints.length; ++i) {
            Endpoint pair = endpoints[i];
            if (pair == null || pair.request == null) continue;
            if (pair.request.getState() == Connection.State.SUCCEEDED || pair.request.getState() == Connection.State.FAILED) {
                ++completed;
            }
        }
        if (completed == endpoints.length) {
            manager.onStrategyFailure(this);
        }
    }

}
