/*
 * Holds the historyRow entries that XmlParser appends from a creditHistory element, in document
 * order.
 */
package it.sysaza.acthingsmobile;

import java.util.ArrayList;
import java.util.List;

public class XmlCreditHistory {
    protected List<XmlHistoryRow> historyRow = new ArrayList<XmlHistoryRow>();
}
