/*
 * Holds a Pokemon id, name and count as public fields set by the constructor.
 */
package selrelix.com.pokemonsg;

public class PokemonGroup {
    public String pid = "";
    public String name = "";
    public int count = 0;

    public PokemonGroup(String pid, String name, int count) {
        this.pid = pid;
        this.name = name;
        this.count = count;
    }
}
