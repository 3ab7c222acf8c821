/*
 * Robolectric tests of the recipe screens, run against the growth stub data. The first test
 * follows a home click on a "recipe" tile through FoodsActivity, RecipeListActivity and
 * RecipeDetailActivity. At each step it takes the Intent the previous screen started and builds
 * the next activity from it, so a broken hand-off fails the chain. The second test checks that the
 * list and detail screens, when started without an id, finish at once and send no food request to
 * the stub server.
 */
package tv.fun.orange.foods.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.fun.orange.TestWaits.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.StubServer;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;

@RunWith(RobolectricTestRunner.class)
public class FoodsActivityTest {

    @Before
    public void setUp() {
        // Each test starts from the growth stub folder, whose responses fix the counts asserted
        // below.
        StubServer.serve(new File("src/test/resources/stubdata/growth"));
    }

    @Test
    public void recipeTileOpensTagsThenRecipesThenTheRecipe() throws Exception {
        // A bare Activity stands in as the caller, so its shadow records whatever the tile click
        // starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MediaExtend tile = new MediaExtend();
        tile.setAction_template("recipe");
        MediaClickHelper.doMediaClick(home, tile, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FoodsActivity.class.getName(), intent.getComponent().getClassName());

        final FoodsActivity foods = Robolectric.buildActivity(FoodsActivity.class, intent).setup().get();
        final RecyclerView titles = foods.findViewById(R.id.page_recipe_title);
        final RecyclerView content = foods.findViewById(R.id.page_recipe_content);
        // Loading is asynchronous, so the test waits for adapter items and laid-out children
        // before it checks counts or clicks a child.
        waitFor(() -> content.getAdapter() != null && content.getAdapter().getItemCount() > 0 && content.getChildCount() > 0);
        assertEquals(2, titles.getAdapter().getItemCount());
        // the parent tag as a title row, then its sub tags
        assertEquals(3, content.getAdapter().getItemCount());

        // Child 0 is the parent tag's title row, so child 1 is the first sub tag, and its id 9
        // must travel in the Intent.
        content.getChildAt(1).performClick();
        intent = shadowOf(foods).getNextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9, intent.getIntExtra("id", -1));

        final RecipeListActivity list = Robolectric.buildActivity(RecipeListActivity.class, intent).setup().get();
        final RecyclerView recipes = list.findViewById(R.id.inner_recyclerview);
        waitFor(() -> recipes.getAdapter() != null && recipes.getAdapter().getItemCount() > 0 && recipes.getChildCount() > 0);
        assertEquals(2, recipes.getAdapter().getItemCount());

        // moving the focus over the recipes (type 5009 posters)
        recipes.getChildAt(1).requestFocus();
        // Focus is moved back to the first poster before the click, so the click and the id 31
        // below belong to the first recipe.
        recipes.getChildAt(0).requestFocus();
        recipes.getChildAt(0).performClick();
        intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(31, intent.getIntExtra("id", -1));

        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
        final ViewGroup steps = detail.findViewById(R.id.cook_step_container);
        // Steps are added once the detail has loaded; two steps and a hidden error view mean the
        // load succeeded.
        waitFor(() -> steps.getChildCount() > 0);
        assertEquals(2, steps.getChildCount());
        assertEquals(View.GONE, detail.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void recipeScreensWithoutAnIdCloseWithoutLoading() {
        // Cleared first, so only this test's requests are checked.
        StubServer.clearRequests();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Robolectric.buildActivity(RecipeListActivity.class, new Intent(home, RecipeListActivity.class)).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(RecipeDetailActivity.class, new Intent(home, RecipeDetailActivity.class)).setup().get().isFinishing());
        // Each logged request keeps its address at index 1; an address with "/food/" in it would
        // mean a screen loaded content without an id.
        for (String[] r : StubServer.requests()) {
            assertTrue(r[1], !r[1].contains("/food/"));
        }
    }
}
