/*
 * Orders folders by name without regard to case, by lower-casing both names and comparing them
 * letter by letter, so a sort gives an A-to-Z list.
 */
package comparator;

import folders.CFolder;

import java.util.Comparator;

public class MyComparator {
    public static class AlphabeticalSort implements Comparator<CFolder>{

        @Override
        public int compare(CFolder lhs, CFolder rhs) {
            String lName = lhs.getName().toLowerCase();
            String rName = rhs.getName().toLowerCase();
            return (lName.compareTo( rName ));
        }
    }
}
