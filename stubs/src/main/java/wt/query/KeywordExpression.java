package wt.query;

import java.io.Serializable;

/**
 * Stand-in of the host's SQL keyword in a query, such as the column wildcard of COUNT(*).
 */
public class KeywordExpression implements Serializable {

  private static final long serialVersionUID = 1L;

  final Keyword keyword;

  private KeywordExpression(Keyword keyword) {
    this.keyword = keyword;
  }

  public enum Keyword {
    COLUMN_WILDCARD;

    public KeywordExpression newKeywordExpression() {
      return new KeywordExpression(this);
    }
  }
}
