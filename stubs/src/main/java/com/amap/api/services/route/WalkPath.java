// Stand-in for the AMap route SDK (not the real SDK): a walking path (distance in metres, duration in seconds, steps).
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {

    private final float distance;
    private final long duration;
    private final List<WalkStep> steps;

    public WalkPath(float distance, long duration, List<WalkStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps = steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
