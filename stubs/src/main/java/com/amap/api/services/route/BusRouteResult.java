// Stand-in for the AMap route SDK (not the real SDK): the bus route result type (the stand-in searches walking routes only).
package com.amap.api.services.route;

public class BusRouteResult {
}
