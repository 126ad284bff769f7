/*
 * Confirmation dialog for the challenge list; when result is 1 it deletes the challenge whose id
 * is in ChallengeListPage.selectedId.
 */
package unnamed;

final class ChallengeMenuAction extends DialogBox
{
  private ChallengeListPage page;

  ChallengeMenuAction(ChallengeListPage page)
  {
    this.page = page;
  }

  public final void onConfirm()
  {
    if (this.result == 1)
      ChallengeListPage.deleteChallenge(this.page, ChallengeListPage.selectedId);
  }
}
