/*
 * Operations the activity uses to drive either preview view.
 */
package app.dojo;

import db.core.Player;

interface DojoInterface {
	void setPlayer(Player role);

	void removePlayer();

	void setRoleAction(String... actions);
}
