/*
 * Gson model whose "AdActivity" array fills weLoveArrayList; each weLove element maps JSON fields
 * by name, including the banner that ItemWeLoveAdapter loads as an image.
 */
package adview;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WeLoveRespone {
    @SerializedName("AdActivity")
    public ArrayList<weLove> weLoveArrayList = new ArrayList<weLove>();
    public class weLove {
        public String app_id;
        public String name;
        public String desc;
        public String image;
        public String link;
        public String banner;
    }
}
