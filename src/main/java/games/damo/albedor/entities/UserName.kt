/*
 * Reads an id and a display name from a ConfigBundle, after delegating to the primary constructor
 * with empty strings.
 */
package games.damo.albedor.entities

import j.a.e0.ConfigBundle
import j.a.e0.ConfigConverter

class UserName (id: String, name: String) {

    constructor(ele: ConfigBundle) : this("", "") {
        val id = if (ele.has("id")) ConfigConverter.stringOrNull(ele.asObject().get("id")!!) as? String else null
        // A first_name and last_name pair takes priority over "name". The two parts are joined
        // with a space, so "Ann" and "Lee" give "Ann Lee", and a part that is not a string becomes
        // "".
        if (ele.asObject().hasField("first_name") && ele.asObject().hasField("last_name")) {
            StringBuilder()
                    .append(if(ele.has("first_name")) ConfigConverter.stringOrNull(ele.asObject().get("first_name")!!) as? String ?: "" else "")
                    .append(' ')
                    .append(if(ele.has("last_name")) ConfigConverter.stringOrNull(ele.asObject().get("last_name")!!) as? String ?: "" else "")
                    .toString()
        } else if (ele.has("name")) {
            val name = ConfigConverter.stringOrNull(ele.asObject().get("name")!!) as? String
        }
    }
}
