/*
 * Builds a Compose screen shell with a collapsing top bar, an optional stack of full-width bottom
 * buttons and a vertically scrolling content column. BaseComposeLayout creates one
 * exit-until-collapsed scroll behavior and a boolean derived from its collapsed fraction. It
 * passes both to the top bar it picks: SwpTopBarWithBackground when the thumbnail list has
 * entries, SwpTopBar otherwise. Its nested-scroll connection sits on the Scaffold, so scrolling
 * the content collapses the bar. Both bars read that shared state to swap the title style, and the
 * image variant also uses it to fade and lift its pager.
 */
package com.mitanix.baseapp.ui.view.view

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MediumTopAppBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.mitanix.baseapp.data.json.entity.ImageJson

import theme.swpColors

import util.buildImageUrl
import util.screenWidth

/**
 * Each labelList entry is a label, an enabled flag and a click handler, shown as one button. A
 * null labelList removes the bottom bar, while an empty list still adds a Column with no buttons.
 * The content lambda runs in ColumnScope, so its children stack vertically.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BaseComposeLayout(
    title: String,
    thumbnailList: List<ImageJson>?,
    labelList: List<Triple<String, Boolean, () -> Unit>>?,
    onBackPressed: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
){
    // With exit-until-collapsed, the bar shrinks as content scrolls up and grows back only once
    // the content is back at its top. The remembered state keeps the bar's offset across
    // recompositions.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(
        state = rememberTopAppBarState()
    )

    // derivedStateOf makes readers recompose only when the boolean flips, not on every fraction
    // change. For example, a fraction of 0.3 gives false and 0.6 gives true.
    val isLarge = remember { derivedStateOf { scrollBehavior.state.collapsedFraction > 0.5f } }

    // Without this nestedScroll link, scrolling the content column would never reach the scroll
    // behavior, and neither top bar would collapse.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            if (thumbnailList != null && thumbnailList.isNotEmpty()) {
                // A non-empty thumbnail list is the only case that reaches the image bar, so its
                // pager always has at least one page here.
                SwpTopBarWithBackground(title, thumbnailList, isLarge, onBackPressed, scrollBehavior)
            }else {
                SwpTopBar(title, isLarge, onBackPressed, scrollBehavior)
            }
        },
        bottomBar = {
            if (labelList != null){
                // The shared bottomBarBackground color spans the full width behind all the
                // buttons.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(swpColors().bottomBarBackground())
                ){
                    // Each Triple is destructured in order, so swapping its fields changes the
                    // meaning. Each button is 80dp tall, and that height includes its 8dp top and
                    // 16dp bottom padding.
                    labelList.forEach { (label, enabled, onClick) ->
                        Button(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(80.dp)
                                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
                            enabled = enabled,
                            shape = RoundedCornerShape(16.dp),
                            elevation = ButtonDefaults.buttonElevation(defaultElevation = 4.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = swpColors().buttonBackground(),
                            ),
                            onClick = { onClick() }
                        ) {
                            Text(
                                text = label,
                                fontSize = 16.sp,
                                style = MaterialTheme.typography.bodyLarge,
                                color = swpColors().buttonText()
                            )
                        }
                    }
                }
            }
        },
        containerColor = swpColors().background(),
        content = {
            padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(
                        start = 16.dp,
                        top = padding.calculateTopPadding() + 16.dp,
                        end = 16.dp,
                        bottom = padding.calculateBottomPadding()
                    )
            ) {
                // The top padding is the Scaffold's top inset plus 16dp, so content starts below
                // the bar. The bottom padding is only the Scaffold's bottom inset, so the last
                // item ends right above any buttons.
                content()
            }
        }
    )
}

/**
 * Uses the same colour for the expanded and scrolled states, so only the height and title style
 * change while collapsing. The title becomes titleLarge once more than half collapsed and is
 * headlineMedium otherwise.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SwpTopBar(
    title: String,
    isLarge: State<Boolean>,
    onBackClick: () -> Unit,
    scrollBehavior: TopAppBarScrollBehavior
){
    LargeTopAppBar(
        title = {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = if (isLarge.value) MaterialTheme.typography.titleLarge else MaterialTheme.typography.headlineMedium,
            )
        },
        navigationIcon = {
            Icon(
                imageVector = Icons.Filled.ArrowBack,
                contentDescription = "Back",
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .clickable { onBackClick() }
            )
        },
        colors = TopAppBarDefaults.largeTopAppBarColors(
            containerColor = swpColors().background(),
            scrolledContainerColor = swpColors().background(),
            navigationIconContentColor = swpColors().onTopBar(),
            titleContentColor = swpColors().onTopBar(),
        ),
        scrollBehavior = scrollBehavior
    )
}

/**
 * Stacks the image pager and a MediumTopAppBar in a 256dp Box. The bar is the later child, so it
 * draws on top of the images. A null thumbnailList would give zero pages.
 */
@Composable
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
private fun SwpTopBarWithBackground(
    title: String,
    thumbnailList: List<ImageJson>?,
    isLarge: State<Boolean>,
    onBackClick: () -> Unit,
    scrollBehavior: TopAppBarScrollBehavior
){
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(256.dp)
    ) {
        // The page count is read through a lambda, so the pager sees the list's current size, with
        // null counting as 0.
        val pagerState = rememberPagerState(
            pageCount = { thumbnailList?.size ?: 0 }
        )
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .height(256.dp)
                // Fades the background out and moves it up while the top bar collapses
                .graphicsLayer {
                    // Reading collapsedFraction inside graphicsLayer updates during drawing
                    // instead of recomposing. A fraction of 0.4 gives an alpha of 0.6, and a fully
                    // collapsed bar gives 0.
                    alpha = 1 - scrollBehavior.state.collapsedFraction
                    // The pager moves up by half the collapsed fraction of 256dp. At 0.4 that is
                    // -51.2dp, and a fully collapsed bar lifts it 128dp.
                    translationY = -(scrollBehavior.state.collapsedFraction / 2f) * 256.dp.toPx()
                },
        ) {
            // Loads the image for page index `it`, with a URL built from the screen width and that
            // entry's thumbnail_pattern. Crop fills the page without letterboxing, and
            // allowHardware(false) asks Coil for software bitmaps.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(
                        buildImageUrl(
                            screenWidth(LocalContext.current),
                            thumbnailList?.get(it)?.thumbnail_pattern
                        )
                    )
                    .crossfade(true)
                    .allowHardware(false)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        // Shares scrollBehavior with the pager layer, so the fade and the collapse follow one
        // fraction. The container uses topBarOverlay while expanded and the plain background once
        // scrolled, so the bar turns solid as the images fade.
        MediumTopAppBar(
            title = {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = if (isLarge.value) MaterialTheme.typography.titleLarge else MaterialTheme.typography.headlineMedium,
                )
            },
            navigationIcon = {
                Icon(
                    imageVector = Icons.Filled.ArrowBack,
                    contentDescription = "Back",
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .clickable { onBackClick() }
                )
            },
            colors = TopAppBarDefaults.largeTopAppBarColors(
                containerColor = swpColors().topBarOverlay(),
                scrolledContainerColor = swpColors().background(),
                navigationIconContentColor = swpColors().onTopBar(),
                titleContentColor = swpColors().onTopBar(),
            ),
            scrollBehavior = scrollBehavior
        )
    }
}
