package com.draratro.dtv.discovery.util;

/**
 * GRACENOTE<br />
 * 
 * This field is original to Broadcast group.<br />
 * Must be Json-ized Text, and have multiple values.
 * 
 * <pre>
 * [
 *   {
 *       "gn_service_id": "SID",
 *       "thumbnail": "M6991692_PACTORWALLPAPER2201_16_9.jpg",
 *       "link": "http://metadata.example/details/id/1?tid=24-7-14C",
 *   }
 * ]
 * </pre>
 * <p><table border="1">
 * <tr><th>Key</th><th>Note</th></tr>
 * <tr><td>gn_service_id</td><td>Mandatory</td></tr>
 * <tr><td>thumbnail</td><td>Mandatory</td></tr>
 * <tr><td>link</td><td>Mandatory</td></tr>
 * </table>
 */
public class BroadcastCategoryColumns extends Discovery.CategoryColumns {
    /**
     * The column value is JSON text holding an array; each element needs gn_service_id, thumbnail
     * and link.
     */
    public static final String GRACENOTE = "gracenote";
    
    protected BroadcastCategoryColumns() { }
}
