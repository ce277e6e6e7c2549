/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package selrelix.com.pokemonsg;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "selrelix.com.pokemonsg.permission.C2D_MESSAGE";
    }
}
