/*
 * Adds two content column names, a score type and a score, plus the ScoreType enum that maps
 * stored type strings to constants.
 */
package com.draratro.dtv.discovery.util;

/**
* EXTRA_TEXT4<br />
* EXTRA_TEXT5<br />
* 
* @see ScoreType
*/
public class BroadcastContentColumns extends Discovery.ContentColumns {
   public static final String SCORE_TYPE = "score_type";
   public static final String SCORE = "score";
   
   public static enum ScoreType {
       Twitter("twitter"),
       Like("like");
       
       private final String mType;
       
       private ScoreType(String type) {
           this.mType = type;
       }
       
       public String getType() {
           return mType;
       }
       
       /**
        * Linear, case-sensitive search over the constants: "like" returns Like, while "Like", an
        * unknown string or null returns null, so callers must handle a null result.
        */
       public static ScoreType getScoreType(String type) {
           for (ScoreType scoreType : ScoreType.values()) {
               if (scoreType.getType().equals(type)) {
                   return scoreType;
               }
           }
           return null;
       }
   }
}
