package ucux.impl;

/**
 * Text for the sticky section header a list row sits under.
 */
public interface IStickHeader {
    String getPYCode();

    String getFirstChar();

    String getHeaderString();
}
