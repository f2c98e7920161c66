/*
 * Receiver of outcomes from UserSearcher: one method per query kind, one for an empty response,
 * and refreshView, which is called after avatar downloads.
 */
package com.dalromex.dbtel.features.search;

import java.util.ArrayList;

public interface SearchCallback {

	public void	showQueryResults(ArrayList<FoundUser> result);

	public void	showEmailResults(ArrayList<FoundUser> result);

	public void	showPhoneResults(ArrayList<FoundUser> result);

	public void	showUsernameResults(ArrayList<FoundUser> result);

	public void showFoundUser(FoundUser result);

	public void onEmptyQuery();

    public void refreshView();

}
