/*
 * Gson model for the promoted-app response: the JSON array under the key "AdActivity" fills
 * playstorelist, and each element maps to PlayStore by field name.
 */
package adview;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlayStoreResponse {
    @SerializedName("AdActivity")
    public ArrayList<PlayStore> playstorelist = new ArrayList<PlayStore>();

    public class PlayStore {
        public String app_id;
        public String name;
        public String desc;
        public String image;
        public String link;
    }
}
