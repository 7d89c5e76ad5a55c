/*
 * Sortable objects carrying a numeric id that storage can read and assign.
 */
package eu.jalnenia.solus.objects;

public interface Identifiable<T> extends Comparable<T> {

	long getId();

	void setId(long id);

}
