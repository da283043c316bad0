/*
 * Issue store contract extending BaseDao with a single-issue lookup by date and cid.
 */
package app.catalog7;

import dao.BaseDao;
import app.issue.dto.IssueInfoLocalDto;

public interface IssueDao extends BaseDao<IssueInfoLocalDto> {
    IssueInfoLocalDto findIssue(long date, String cid);
}
