/*
 * Plain value of a name and an amount, both kept as strings without parsing and set once in the
 * constructor.
 */
package eu.jalnenia.solus.objects;

public class Debt {

    private String name;
    private String amount;

    public Debt(String name, String amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
