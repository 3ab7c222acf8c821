package com.zalmefen.ad.pojo.em;

import java.io.Serializable;
import java.util.List;

/**
 * Event monitors of an ad value (EM): the skip monitors and the other events.
 */
public class EventMonitor implements Serializable {
    public Monitors SKIP;
    public List<Monitors> EVENT;
}
