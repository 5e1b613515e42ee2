/*
 * Plain holder for one phone-book row: an id with a name and a number, filled either through the
 * setters one by one or all at once through the three-argument constructor.
 */
package ucux.entity.relation.user;

/**
 * A phone-book entry (table USER_ADDRESS_BOOK).
 */
public class UserAddressBook {
    private Long id;
    private String Name;
    private String Tel;

    public UserAddressBook() {
    }

    public UserAddressBook(Long id, String Name, String Tel) {
        this.id = id;
        this.Name = Name;
        this.Tel = Tel;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTel() {
        return this.Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }
}
